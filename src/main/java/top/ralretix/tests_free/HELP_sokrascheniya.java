/*
 * Pairs the contractions layout with the instance formatter formatContractions, which is called on
 * the screen's shared helper.
 */
package top.ralretix.tests_free;

import ru.englishtenses.tests_free.R;

/**
 * Help screen: contractions and short negative forms, marked by formatContractions.
 */
public class HELP_sokrascheniya extends FormattedHelpScreen {

    public HELP_sokrascheniya() {
        super(R.layout.help_sokrascheniya, TenseUtils::formatContractions);
    }
}
