/*
 * Full-width confirmation dialog with a title, body text and confirm and cancel buttons, colored
 * from the constructor arguments. onCreate builds the views and forwards clicks to a listener. The
 * layout also holds a delete button, but it is set to GONE, so in this code onDelete can only fire
 * if that view is made visible again. setListener must come before any click, because the handler
 * calls the listener without a check.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import fenvaro.musiclibrary.R;

public class ConfirmDeleteDialog extends Dialog{

    private Context context;
    private Listener listener;
    private LinearLayout background;
    private int buttonColor;
    private int titleColor;
    private int bgColor;

    public ConfirmDeleteDialog(Context context, int buttonColor, int titleColor,int bgColor, boolean isTransparent) {
        // isTransparent selects the custom dialog style, and 0 keeps the default theme.
        super(context, isTransparent ? R.style.dialog : 0);

        this.context=context;
        this.buttonColor = buttonColor;
        this.titleColor=titleColor;
        this.bgColor=bgColor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        populateViews();
    }

    public void populateViews(){
        View rootView= LayoutInflater.from(context).inflate(R.layout.dlekdsp,null);
        setContentView(rootView);

        background=(LinearLayout)rootView.findViewById(R.id.bg_color);
        background.setBackgroundColor(bgColor);

        TextView comfirmButton=(TextView)rootView.findViewById(R.id.comfirm);
        TextView cancelButton=(TextView)rootView.findViewById(R.id.cancel);
        TextView deleteButton=(TextView)rootView.findViewById(R.id.deletes);
        TextView titleTextView=(TextView)rootView.findViewById(R.id.dl_title);
        TextView contentTextView=(TextView)rootView.findViewById(R.id.dl_content);

        // The title color is shared by the title and the content text.
        titleTextView.setTextColor(titleColor);
        contentTextView.setTextColor(titleColor);
        comfirmButton.setTextColor(buttonColor);
        cancelButton.setTextColor(buttonColor);
        deleteButton.setTextColor(buttonColor);

        // GONE removes the delete button from the layout, yet its click listener is still attached
        // below.
        deleteButton.setVisibility(View.GONE);

        comfirmButton.setOnClickListener(new ButtonClickListener());
        cancelButton.setOnClickListener(new ButtonClickListener());
        deleteButton.setOnClickListener(new ButtonClickListener());

        //调节Dialog的宽度
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        // The window width is forced to the display's pixel width.
        params.width = d.widthPixels;
        window.setAttributes(params);
    }

    private class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Dispatches on the view id, and here the delete button's id is R.id.deletes, not the
            // id that ActionDialog uses.
            int id = v.getId();
            if (id == R.id.comfirm) {
                listener.onConfirm();
            } else if (id == R.id.cancel) {
                listener.onCancel();
            } else if (id == R.id.deletes) {
                listener.onDelete();
            }
        }
    }

    public interface Listener {
        void onConfirm();

        void onCancel();

        void onDelete();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
