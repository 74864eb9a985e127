// Stand-in: the short name the code gives AppCompat's AppCompatActivity.
package d;

import androidx.appcompat.app.AppCompatActivity;

public class e_2 extends AppCompatActivity {
}
