/*
 * Help screen: two handlers open store pages through view intents and one closes the screen.
 * onCreate passes the text of eleven views through decorateText and shows each result as HTML.
 */
package top.ralretix.tests_free;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import ru.englishtenses.tests_free.R;

public class Help extends Activity {

    public void BackFromOtzyv(View view) {
        finish();
    }

    /**
     * Hands an ACTION_VIEW intent for the store page to the system, which picks the app that opens
     * it; this screen stays on the back stack.
     */
    public void Ssylka_DEMO(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "https://play.google.com/store/apps/details?id=ru.englishtenses.key_FREE"));
        startActivity(intent);
    }

    /**
     * Same as Ssylka_DEMO but with a different app id in the link.
     */
    public void Ssylka_FULL(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "https://play.google.com/store/apps/details?id=ru.englishtenses.index"));
        startActivity(intent);
    }

    TenseUtils helper = new TenseUtils();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // No applyLocale call precedes setContentView here, so the layout uses whatever locale the
        // resources already have.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.help);

        // The same variable is pointed at each of the eleven views in turn. Each view's layout
        // text is decorated and then parsed as HTML, so the output of decorateText is rendered as
        // markup.
        TextView tvZag1 = findViewById(R.id.tvZag1);
        tvZag1.setText(Html.fromHtml(helper.decorateText(tvZag1.getText().toString())));
        tvZag1 = findViewById(R.id.tvPoryadok);
        tvZag1.setText(Html.fromHtml(helper.decorateText(tvZag1.getText().toString())));
        tvZag1 = findViewById(R.id.tvSposob1);
        tvZag1.setText(Html.fromHtml(helper.decorateText(tvZag1.getText().toString())));
        tvZag1 = findViewById(R.id.tvSposob2);
        tvZag1.setText(Html.fromHtml(helper.decorateText(tvZag1.getText().toString())));
        tvZag1 = findViewById(R.id.tvSposob3);
        tvZag1.setText(Html.fromHtml(helper.decorateText(tvZag1.getText().toString())));
        tvZag1 = findViewById(R.id.tvSposob1_1);
        tvZag1.setText(Html.fromHtml(helper.decorateText(tvZag1.getText().toString())));
        tvZag1 = findViewById(R.id.tvSposob1_2);
        tvZag1.setText(Html.fromHtml(helper.decorateText(tvZag1.getText().toString())));
        tvZag1 = findViewById(R.id.tvSposob2_1);
        tvZag1.setText(Html.fromHtml(helper.decorateText(tvZag1.getText().toString())));
        tvZag1 = findViewById(R.id.tvSposob2_2);
        tvZag1.setText(Html.fromHtml(helper.decorateText(tvZag1.getText().toString())));
        tvZag1 = findViewById(R.id.tvSposob3_1);
        tvZag1.setText(Html.fromHtml(helper.decorateText(tvZag1.getText().toString())));
        tvZag1 = findViewById(R.id.tvNiz);
        tvZag1.setText(Html.fromHtml(helper.decorateText(tvZag1.getText().toString())));
    }
}
