/*
 * Settings screen for reports. onCreate fills a name field, an e-mail field and a checkbox from
 * MainActivity's static fields, and Save_Nastroiki_Posylki_Otchetov copies them back to those
 * fields and to the private preferences file "MyPref". The checkbox handler changes the static
 * flag and appends an on/off line to the running report, but writes nothing to preferences. On
 * screens whose diagonal is over 4.4, the heading gets a 100-pixel top margin.
 */
package top.ralretix.tests_free;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.englishtenses.tests_free.R;

public class Nastroika_Posylki_Otchetov extends Activity {

    TextView nameField;
    TextView emailField;
    public CheckBox sendReportsBox;

    /**
     * Saves before finish, so leaving through this handler always keeps what was typed.
     */
    public void BackFromOtzyv(View view) {
        Save_Nastroiki_Posylki_Otchetov(view);
        finish();
    }

    /**
     * Keys FIO, EMAIL and POSYLAT_OTCHETY hold the name, the e-mail and the flag; the preferences
     * object is also stored in TenseUtils' static field.
     */
    public void Save_Nastroiki_Posylki_Otchetov(View view) {
        MainActivity.userName = nameField.getText().toString();
        MainActivity.userEmail = emailField.getText().toString();
        if (sendReportsBox.isChecked()) {
            MainActivity.sendReports = true;
        } else {
            MainActivity.sendReports = false;
        }

        //Сохранение в постоянную память настроек отправки отчётов
        TenseUtils.prefs = getSharedPreferences("MyPref", MODE_PRIVATE);
        SharedPreferences.Editor edit = TenseUtils.prefs.edit();
        edit.putString("FIO", MainActivity.userName);
        edit.putString("EMAIL", MainActivity.userEmail);
        edit.putBoolean("POSYLAT_OTCHETY", MainActivity.sendReports);
        edit.apply();
        edit.commit();
    }

    /**
     * Keeps the static flag in step with the checkbox and logs the change with a timestamp; the
     * flag reaches preferences only when a save runs.
     */
    public void Vkl_Otkl_Posylku_Otchetov (View view) {
        if (sendReportsBox.isChecked()) {
            MainActivity.sendReports = true;
            MainActivity.reportText = MainActivity.reportText + "ВКЛЮЧЕНИЕ РЕЖИМА: " + "ОТСЫЛАТЬ ОТЧЕТЫ ПО ЭКЗАМЕНАМ. " + TenseUtils.currentDateTime() + "\r\n";
        } else {
            MainActivity.sendReports = false;
            MainActivity.reportText = MainActivity.reportText + "ВЫКЛЮЧЕНИЕ РЕЖИМА: " + "ОТСЫЛАТЬ ОТЧЕТЫ ПО ЭКЗАМЕНАМ. " + TenseUtils.currentDateTime() + "\r\n";
        }
    }

    /**
     * Width and height in inches are pixels divided by dpi (int over float gives a float), and the
     * diagonal is their Pythagorean sum. Example: 1080 by 1920 pixels at 480 dpi gives 2.25 and
     * 4.0, and sqrt(5.0625 + 16) ≈ 4.59.
     */
    double getScreenDiagonal(){
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        double x = Math.pow(dm.widthPixels/dm.xdpi,2);
        double y = Math.pow(dm.heightPixels/dm.ydpi,2);

        return Math.sqrt(x+y);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nastroika_posylki_otchetov);

        double diagonal = getScreenDiagonal();
        // Screens over 4.4 get new LinearLayout params whose only non-zero margin is the top one;
        // these fit only if the heading's parent is a LinearLayout.
        if (diagonal > 4.4) {
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int left = p.leftMargin;
            int right = p.rightMargin;
            int bottom = p.bottomMargin;
            int top = 100; // устанавливаем отступ сверху в 100px

            p.setMargins(left, top, right, bottom);
            TextView tv = findViewById(R.id.tvZagolovok1_otzyv);
            tv.setLayoutParams(p);
        }

        // Found after setContentView; the save and toggle handlers read these fields.
        nameField = findViewById(R.id.editText1);
        emailField = findViewById(R.id.editText2);
        sendReportsBox = findViewById(R.id.cb_PosylatOtchet);
        nameField.setText(MainActivity.userName);
        emailField.setText(MainActivity.userEmail);
        // Only the true case is applied; when the flag is false, the checkbox keeps its state from
        // the layout.
        if (MainActivity.sendReports == true) {
            sendReportsBox.setChecked(true);
        }
    }
}
