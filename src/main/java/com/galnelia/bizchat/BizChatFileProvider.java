/*
 * Uses the support library FileProvider unchanged under an app-specific class name.
 */
package com.galnelia.bizchat;

import android.support.v4.content.FileProvider;

public class BizChatFileProvider extends FileProvider {

}
