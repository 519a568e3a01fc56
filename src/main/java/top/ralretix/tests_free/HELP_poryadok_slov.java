/*
 * Binds the word-order layout to colorBeForms through a method reference that receives the
 * screen's TenseUtils instance.
 */
package top.ralretix.tests_free;

import ru.englishtenses.tests_free.R;

/**
 * Help screen: word order, with be/have forms and endings coloured by colorBeForms.
 */
public class HELP_poryadok_slov extends FormattedHelpScreen {

    public HELP_poryadok_slov() {
        super(R.layout.help_poryadok_slov, TenseUtils::colorBeForms);
    }
}
