package top.ralretix.tests_free;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import ru.englishtenses.tests_free.R;

/**
 * Help screen: word order, with be/have forms and endings coloured by colorBeForms.
 */
public class HELP_poryadok_slov extends Activity {

    public void BackFromPoryadok(View view) {
        finish();
    }

    TenseUtils helper = new TenseUtils();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TenseUtils.applyLocale(this.getApplicationContext());
        setContentView(R.layout.help_poryadok_slov);

        TextView tvZagolovok = (TextView) findViewById(R.id.tvZagolovok);
        tvZagolovok.setText(Html.fromHtml(tvZagolovok.getText().toString()));

        // Each text line gets its be/have forms and endings coloured.
        for (int id : new int[] {R.id.tvText1, R.id.tvText2, R.id.tvText3, R.id.tvText4}) {
            TextView tv = (TextView) findViewById(id);
            tv.setText(Html.fromHtml(helper.colorBeForms(tv.getText().toString())));
        }
    }
}
