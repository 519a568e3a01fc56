package top.ralretix.tests_free;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import ru.englishtenses.tests_free.R;

/**
 * Help screen: the -s/-es rule, with the verb forms highlighted by highlightVerbs.
 */
public class HELP_pravilo_s_es extends Activity {

    public void BackFromPravilo(View view) {
        finish();
    }

    TenseUtils helper = new TenseUtils();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TenseUtils.applyLocale(this.getApplicationContext());
        setContentView(R.layout.help_pravilo_s_es);

        TextView tvZagolovok = (TextView) findViewById(R.id.tvZagolovok);
        tvZagolovok.setText(Html.fromHtml(tvZagolovok.getText().toString()));

        // Each text line gets its the -s/-es endings and auxiliaries coloured.
        for (int id : new int[] {R.id.tvText1, R.id.tvText2, R.id.tvText3, R.id.tvText4}) {
            TextView tv = (TextView) findViewById(id);
            tv.setText(Html.fromHtml(helper.highlightVerbs(tv.getText().toString())));
        }
    }
}
