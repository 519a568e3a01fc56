/*
 * Base activity for help screens that differ only in layout and text formatter. Each subclass
 * passes both to the constructor, and onCreate applies the locale, sets the layout, turns the
 * heading's markup into styled text and passes tvText1 to tvText4 through the formatter before
 * Html.fromHtml. The formatter gets this screen's own TenseUtils, so subclasses can hand in
 * instance formatters or lambdas that call static ones.
 */
package top.ralretix.tests_free;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import java.util.function.BiFunction;

import ru.englishtenses.tests_free.R;

/**
 * A help screen of a heading and four lines of text, each line coloured by one TenseUtils
 * formatter. The contractions, -s/-es, word order, formulas and markers screens are this screen
 * over their own layouts.
 */
public abstract class FormattedHelpScreen extends Activity {

    private final int layoutId;
    private final BiFunction<TenseUtils, String, String> formatter;

    TenseUtils helper = new TenseUtils();

    FormattedHelpScreen(int layoutId, BiFunction<TenseUtils, String, String> formatter) {
        this.layoutId = layoutId;
        this.formatter = formatter;
    }

    public void BackFromHelpScreen(View view) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the views read below come from a layout inflated after
        // the locale step.
        TenseUtils.applyLocale(this.getApplicationContext());
        setContentView(layoutId);

        TextView tvZagolovok = findViewById(R.id.tvZagolovok);
        tvZagolovok.setText(Html.fromHtml(tvZagolovok.getText().toString()));

        // Every subclass layout must hold all four ids; if one is absent, findViewById returns
        // null and the getText call throws.
        for (int id : new int[] {R.id.tvText1, R.id.tvText2, R.id.tvText3, R.id.tvText4}) {
            TextView tv = findViewById(id);
            tv.setText(Html.fromHtml(formatter.apply(helper, tv.getText().toString())));
        }
    }
}
