package com.zennerix.newidea.component;

/**
 * The same conversions as {@link JSON}, under the name callers use for parsing.
 */
public class JSONObject extends JSON {
}
