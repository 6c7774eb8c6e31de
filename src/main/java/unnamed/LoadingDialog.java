package unnamed;

import android.content.Context;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;

import com.cakephotoeditor.belvaria.birthdaysongwithname.R;

/**
 * The "loading" dialog the card editor shows while it reads a step back.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress);
    }
}
