/*
 * Full-width dialog for editing a song's title, album and artist. The constructor stores the
 * starting values, and onCreate fills three text fields with them. The confirm button hands the
 * current field texts to the listener, and cancel only signals it. setListener must be called
 * before any click.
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
import android.widget.EditText;
import android.widget.TextView;

import fenvaro.musiclibrary.R;

public class EditSongDialog extends Dialog {

    private Context context;
    String initialTitle, initialArtist, initialAlbum;
    private Listener listener;
    /**
     * A value of 0 means no override, so the layout's own background is kept.
     */
    private int bgColor = 0;
    EditText titleEdit, artistEdit, albumEdit;

    public EditSongDialog(Context context, String initialTitle, String initialArtist, String initialAlbum, int bgColor, boolean isTransparent) {
        super(context, isTransparent ? R.style.dialog : 0);
        this.context = context;
        this.initialTitle = initialTitle;
        this.initialAlbum = initialAlbum;
        this.initialArtist = initialArtist;
        this.bgColor = bgColor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        populateViews();
    }

    public void populateViews() {
        View rootView;
        rootView = LayoutInflater.from(context).inflate(R.layout.nysjdfgg, null);
        if (bgColor != 0)
            rootView.setBackgroundColor(bgColor);
        setContentView(rootView);

        TextView confirmButton, cancelButton;
        confirmButton = (TextView) rootView.findViewById(R.id.comfirm);
        cancelButton = (TextView) rootView.findViewById(R.id.cancel);
        confirmButton.setOnClickListener(new ButtonClickListener());
        cancelButton.setOnClickListener(new ButtonClickListener());

        titleEdit = (EditText) rootView.findViewById(R.id.tv_title);
        titleEdit.setText(initialTitle);
        // Puts the text cursor after the last character of the title, so typing extends it.
        titleEdit.setSelection(titleEdit.getText().length());
        albumEdit = (EditText) rootView.findViewById(R.id.tv_album);
        albumEdit.setText(initialAlbum);
        artistEdit = (EditText) rootView.findViewById(R.id.tv_artist);
        artistEdit.setText(initialArtist);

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
            if (id == R.id.comfirm) {
                // The texts are read at click time with no trimming or empty check, so a cleared
                // field arrives as an empty string. The order is title, album, artist, which
                // differs from the constructor's title, artist, album.
                listener.onConfirm(titleEdit.getText().toString(), albumEdit.getText().toString(), artistEdit.getText().toString());
            } else if (id == R.id.cancel) {
                listener.onCancel();
            }
        }
    }

    public interface Listener {
        public void onCancel();

        public void onConfirm(String title, String album, String artist);

    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
