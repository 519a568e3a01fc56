/*
 * Exercise help screen: it shows a banner ad and renders the heading through decorateText as HTML.
 * The exercise text is built from the layout text plus a string resource, coloured with
 * colorPrepositions and one extra word, then shown as HTML.
 */
package top.ralretix.tests_free;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import ru.englishtenses.tests_free.R;

public class HELP_uprajneniya extends Activity {

    /**
     * Scratch holder for the text being built; each step of onCreate overwrites it.
     */
    String processedText;

    public void BackFromUprajneniya(View view) {
        finish();
    }

    TenseUtils helper = new TenseUtils();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TenseUtils.applyLocale(this.getApplicationContext());
        setContentView(R.layout.help_uprajneniya);

        //РЕКЛАМА
        AdView mAdView= findViewById(R.id.adView);
        AdRequest adRequest= new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        TextView tvZagolovok1_u = findViewById(R.id.tvZagolovok1_u);
        processedText = helper.decorateText(tvZagolovok1_u.getText().toString());
        tvZagolovok1_u.setText(Html.fromHtml(processedText));

        //Дополняем текстовое содержимое упражнения
        TextView tvUprajnenie1 = findViewById(R.id.tvUprajnenie1);
        // The resource text is appended before colouring, so both parts go through
        // colorPrepositions.
        processedText = tvUprajnenie1.getText().toString() + getResources().getString(R.string._stUpr);
        processedText = helper.colorPrepositions(processedText);
        //Выделяем слово taught синим цветом
        processedText = processedText.replace("taught","<font color='blue'>taught</font>");
        tvUprajnenie1.setText(Html.fromHtml(processedText));
    }
}
