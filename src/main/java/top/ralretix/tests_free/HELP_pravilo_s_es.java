/*
 * highlightVerbs is static, so the lambda ignores the helper argument and passes on only the text.
 */
package top.ralretix.tests_free;

import ru.englishtenses.tests_free.R;

/**
 * Help screen: the -s/-es rule, with the verb forms highlighted by highlightVerbs.
 */
public class HELP_pravilo_s_es extends FormattedHelpScreen {

    public HELP_pravilo_s_es() {
        super(R.layout.help_pravilo_s_es, (helper, text) -> TenseUtils.highlightVerbs(text));
    }
}
