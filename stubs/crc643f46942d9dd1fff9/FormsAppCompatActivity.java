/* Stand-in for Xamarin.Forms' Android host activity: a plain AppCompatActivity. The Forms UI itself is not rebuilt. */
package crc643f46942d9dd1fff9;

import androidx.appcompat.app.AppCompatActivity;

public class FormsAppCompatActivity extends AppCompatActivity {
    public FormsAppCompatActivity() {
    }

    public FormsAppCompatActivity(int contentLayoutId) {
        super(contentLayoutId);
    }
}
