package com.galnelia.bizchat.utils;

import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.R;

/**
 * Sign-in settings of the social networks. The consumer key and secret belong to each
 * deployment and come from its string resources; the callback addresses are the app's own.
 */
public class Config {

    public static final String LINKEDIN_CONSUMER_KEY = EdApplication.app.getString(R.string.shell_linkedin_consumer_key);
    public static final String LINKEDIN_CONSUMER_SECRET = EdApplication.app.getString(R.string.shell_linkedin_consumer_secret);

    /**
     * The sign-in pages redirect here when the user has decided; the web views stop at it.
     */
    public static final String OAUTH_LINKEDIN_CALLBACK_URL = "bizchat-oauth://linkedin";
    public static final String OAUTH_TWITTER_CALLBACK_URL = "bizchat-oauth://twitter";
}
