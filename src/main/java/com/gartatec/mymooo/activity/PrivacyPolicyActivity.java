/*
 * Reuses TermsActivity's page with its own title and the /privacy path.
 */
package com.gartatec.mymooo.activity;

/*隐私政策*/
public class PrivacyPolicyActivity extends TermsActivity {

    @Override
    protected String pageTitle() {
        return "隐私政策";
    }

    @Override
    protected String pagePath() {
        return "/privacy";
    }
}
