package unnamed;

import android.content.Context;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.cakephotoeditor.belvaria.birthdaysongwithname.R;

/**
 * The "loading" dialog the card editor shows while it reads a step back; the video maker's
 * image picker shows it with its own message while it reads the device's albums.
 */
public class LoadingDialog extends Dialog {

    /** What the dialog says; null keeps the layout's "loading". */
    private String message;

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public LoadingDialog(Context context, String message) {
        this(context);
        this.message = message;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress);
        if (message != null) {
            ((TextView) findViewById(R.id.progress_message)).setText(message);
        }
    }
}
