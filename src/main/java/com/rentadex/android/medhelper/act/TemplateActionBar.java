package com.rentadex.android.medhelper.act;

/**
 * Base of the screens that show the action bar.
 */
public class TemplateActionBar extends BaseAct {
}
