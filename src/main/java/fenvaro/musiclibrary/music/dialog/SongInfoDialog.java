/*
 * Read-only, full-width dialog that shows a song's title, album, artist, formatted duration, file
 * path and file size. The constructor supplies the values, and onCreate writes them into the
 * layout. Its two buttons call onEdit or onCancel on the listener, which must be set before a
 * click.
 */
package fenvaro.musiclibrary.music.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import fenvaro.musiclibrary.R;
import fenvaro.musiclibrary.music.utils.FileSizeUtils;

public class SongInfoDialog extends Dialog {

    private Context context;
    private String title, artist, album,path;
    /**
     * A bgColor of 0 leaves the layout's background unchanged.
     */
    private int durationMs,bgColor = 0;
    private Listener listener;

    public SongInfoDialog(Context context,String title, String artist,String album, int durationMs,String path, int bgColor, boolean isTransparent) {
        super(context, isTransparent ? R.style.dialog : 0);
        this.context = context;
        this.title = title;
        this.artist=artist;
        this.album=album;
        this.durationMs = durationMs;
        this.path=path;
        this.bgColor = bgColor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        populateViews();
    }

    public void populateViews() {
        View rootView;
        rootView = LayoutInflater.from(context).inflate(R.layout.musidfefd, null);
        if(bgColor!=0)
            rootView.setBackgroundColor(bgColor);
        setContentView(rootView);

        TextView confirmButton, cancelButton;
        // The view named confirmButton is the edit button and fires onEdit.
        confirmButton = (TextView) rootView.findViewById(R.id.edit);
        cancelButton = (TextView) rootView.findViewById(R.id.cancel);
        confirmButton.setOnClickListener(new ButtonClickListener());
        cancelButton.setOnClickListener(new ButtonClickListener());

        TextView titleTextView = (TextView) rootView.findViewById(R.id.tv_title);
        titleTextView.setText(title);
        TextView albumTextView = (TextView) rootView.findViewById(R.id.tv_album);
        albumTextView.setText(album);
        TextView artistTextView = (TextView) rootView.findViewById(R.id.tv_artist);
        artistTextView.setText(artist);

        TextView durationTextView = (TextView) rootView.findViewById(R.id.tv_time);
        durationTextView.setText(formatDuration(durationMs));

        TextView sizeView=(TextView)rootView.findViewById(R.id.tv_size);
        // If reading the size throws, size stays 0 and the view shows "0.0MB", because a double
        // joined to text keeps its decimal part.
        double size=0;
        try{
            size=FileSizeUtils.getFileSize(path,3);
        }catch (Exception ignored){

        }
        sizeView.setText(size+"MB");

        TextView pathView=(TextView)rootView.findViewById(R.id.tv_path);
        pathView.setText(path);

        //调节Dialog的宽度
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        params.width = d.widthPixels;
        window.setAttributes(params);
    }

    private class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.edit) {
                listener.onEdit();
            } else if (id == R.id.cancel) {
                listener.onCancel();
            }
        }
    }

    public interface Listener {
        void onEdit();

        void onCancel();
    }


    /**
     * Builds minutes:seconds with the seconds padded to two digits and no hours field. For
     * example, 125000 ms is 125 s and gives "2:05", 45000 ms gives "0:45", and 3725000 ms gives
     * "62:05". Any part below a whole second is dropped by the integer division.
     */
    private String formatDuration(int mMiliseconds) {

        final StringBuilder builder = new StringBuilder();
        int seconds = mMiliseconds / 1000;


        if (seconds >= 60) {
            int min = seconds / 60;
            builder.append(min);
            builder.append(":");
            seconds = seconds % 60;

        } else {

            builder.append("0:");

        }
        if (seconds < 10) {
            builder.append("0");
        }

        builder.append(seconds);

        return builder.toString();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
