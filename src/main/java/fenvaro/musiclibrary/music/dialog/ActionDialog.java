/*
 * Full-width dialog with a title, body text and three text buttons, colored from the constructor
 * arguments. onCreate inflates the layout, applies the colors and routes each button click to one
 * of three listener callbacks. setListener must be called before any button is clicked, because
 * the click handler calls the listener without a null check.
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

public class ActionDialog extends Dialog {

    private Context context;
    private Listener listener;
    LinearLayout background;
    TextView confirmButton, cancelButton, deleteButton,titleView,contentView;
    /**
     * The -1 default is always replaced by the constructor argument.
     */
    private int buttonColor = -1;
    private int titleColor;
    private int bgColor;

    /**
     * 调用父类构造方法
     */
    public ActionDialog(Context context, int buttonColor, int titleColor,int bgColor, boolean isTransparent) {
        // isTransparent selects the custom dialog style, and 0 keeps the default dialog theme.
        super(context, isTransparent ? R.style.dialog : 0);

        this.context = context;
        this.buttonColor = buttonColor;
        this.titleColor = titleColor;
        this.bgColor = bgColor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        populateViews();
    }

    public void populateViews() {
        View rootView;
        rootView = LayoutInflater.from(context).inflate(R.layout.ddksorld, null);
        setContentView(rootView);

        background=(LinearLayout)rootView.findViewById(R.id.relate_bg);
        background.setBackgroundColor(bgColor);

        titleView=(TextView)rootView.findViewById(R.id.title);
        contentView=(TextView)rootView.findViewById(R.id.content);
        // The title color is used for both the title and the content text.
        titleView.setTextColor(titleColor);
        contentView.setTextColor(titleColor);

        confirmButton = (TextView) rootView.findViewById(R.id.comfirm);
        cancelButton = (TextView) rootView.findViewById(R.id.cancel);
        deleteButton = (TextView) rootView.findViewById(R.id.delete);

        confirmButton.setTextColor(buttonColor);
        cancelButton.setTextColor(buttonColor);
        deleteButton.setTextColor(buttonColor);


        confirmButton.setOnClickListener(new ButtonClickListener());
        cancelButton.setOnClickListener(new ButtonClickListener());
        deleteButton.setOnClickListener(new ButtonClickListener());


        //调节Dialog的宽度
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        // Setting the window width to the display's full pixel width makes the dialog span the
        // screen.
        params.width = d.widthPixels;
        window.setAttributes(params);
    }

    private class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Each button gets its own listener instance, but all of them dispatch on the clicked
            // view's id, so an id other than the three does nothing.
            int id = v.getId();
            if (id == R.id.comfirm) {
                listener.onConfirm();
            } else if (id == R.id.cancel) {
                listener.onCancel();
            } else if (id == R.id.delete) {
                listener.onDelete();
            }
        }
    }

    public interface Listener {
        public void onConfirm();

        public void onCancel();

        public void onDelete();

    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
