/*
 * Full-width dialog with a title, body text and up to three buttons. The constructor fixes the
 * text, colors and button captions, onCreate writes them into the layout, and each button forwards
 * its click to one listener callback. The view ids run opposite to the callback names:
 * R.id.button3 fires onFirstButton, R.id.button2 fires onSecondButton and R.id.button1 fires
 * onThirdButton. setListener must be called before a click.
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

public class TripleButtonDialog extends Dialog {
    private Context context;
    private String title;
    private String content;
    private Listener listener;
    private int textColor;
    private int titleColor;
    private int bgColor;
    private String firstButtonText,secondButtonText,thirdButtonText;
    /**
     * Defaults to false, so dialogs built with the shorter constructor never show the third
     * button.
     */
    private boolean showThirdButton;

    public TripleButtonDialog(Context context, String firstButtonText,String secondButtonText,String thirdButtonText,String title, String content, int textColor, int titleColor, int bgColor, boolean isTransparent,boolean showThirdButton) {
        super(context, isTransparent ? R.style.dialog : 0);
        this.context = context;
        this.title = title;
        this.content = content;
        this.textColor = textColor;
        this.titleColor = titleColor;
        this.bgColor = bgColor;
        this.showThirdButton = showThirdButton;
        this.firstButtonText = firstButtonText;
        this.secondButtonText = secondButtonText;
        this.thirdButtonText = thirdButtonText;
    }

    /**
     * Leaves all three captions null, so every button keeps its layout text, and the third button
     * stays hidden.
     */
    public TripleButtonDialog(Context context, String title, String content, int textColor, int titleColor, int bgColor, boolean isTransparent) {
        super(context, isTransparent ? R.style.dialog : 0);
        this.context = context;
        this.title = title;
        this.content = content;
        this.textColor = textColor;
        this.titleColor = titleColor;
        this.bgColor = bgColor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        populateViews();
    }

    public void populateViews() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.dddltip, null);
        setContentView(rootView);

        LinearLayout background = (LinearLayout) rootView.findViewById(R.id.dialog_bg);
        background.setBackgroundColor(bgColor);

        // The local names follow the callbacks, not the ids, so button1 is the view whose id is
        // button3.
        TextView button1 = (TextView) rootView.findViewById(R.id.button3);
        TextView button2 = (TextView) rootView.findViewById(R.id.button2);
        TextView button3 = (TextView) rootView.findViewById(R.id.button1);

        // A null or empty caption keeps the layout's text instead of blanking the button.
        if(firstButtonText!=null&&!firstButtonText.isEmpty()){
            button1.setText(firstButtonText);
        }
        if(secondButtonText!=null&&!secondButtonText.isEmpty()){
            button2.setText(secondButtonText);
        }
        if(thirdButtonText!=null&&!thirdButtonText.isEmpty()){
            button3.setText(thirdButtonText);
        }

        // The button hidden here carries the third button text and fires onThirdButton.
        if (!showThirdButton) {
            // A GONE view takes no space and receives no clicks, even though its listener is still
            // set below.
            button3.setVisibility(View.GONE);
        } else {
            button3.setVisibility(View.VISIBLE);
        }

        TextView titleTextView = (TextView) rootView.findViewById(R.id.title);
        titleTextView.setText(title);
        TextView contentTextView = (TextView) rootView.findViewById(R.id.content);
        contentTextView.setText(content);

        titleTextView.setTextColor(titleColor);
        // The content text uses titleColor, and textColor is applied only to the buttons.
        contentTextView.setTextColor(titleColor);
        button1.setOnClickListener(new ButtonClickListener());
        button2.setOnClickListener(new ButtonClickListener());
        button3.setOnClickListener(new ButtonClickListener());

        button1.setTextColor(textColor);
        button2.setTextColor(textColor);
        button3.setTextColor(textColor);

        //调节Dialog的宽度
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        params.width = d.widthPixels;
        // The window width is set to the display's full pixel width.
        window.setAttributes(params);
    }

    private class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.button3) {
                listener.onFirstButton();
            } else if (id == R.id.button2) {
                listener.onSecondButton();
            } else if (id == R.id.button1) {
                listener.onThirdButton();
            }
        }
    }

    public interface Listener {
        public void onFirstButton();

        public void onSecondButton();

        public void onThirdButton();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
