package top.ralretix.tests_free;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import ru.englishtenses.tests_free.R;

/**
 * Help screen: contractions and short negative forms, each example marked by formatContractions.
 */
public class HELP_sokrascheniya extends Activity {

    public void BackFromSokrascheniya(View view) {
        finish();
    }

    TenseUtils helper = new TenseUtils();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TenseUtils.applyLocale(this.getApplicationContext());
        setContentView(R.layout.help_sokrascheniya);

        TextView tvZagolovok = (TextView) findViewById(R.id.tvZagolovok);
        tvZagolovok.setText(Html.fromHtml(tvZagolovok.getText().toString()));

        // Each text line gets its contractions and short negative forms coloured.
        for (int id : new int[] {R.id.tvText1, R.id.tvText2, R.id.tvText3, R.id.tvText4}) {
            TextView tv = (TextView) findViewById(id);
            tv.setText(Html.fromHtml(helper.formatContractions(tv.getText().toString())));
        }
    }
}
