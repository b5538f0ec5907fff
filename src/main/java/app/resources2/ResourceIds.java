/*
 * Groups three fixed integer constants under one final class for shared use.
 */
package app.resources2;

public final class ResourceIds
{
    public static final int FIRST_ID = 2131296823;
    public static final int SECOND_ID = 2131297514;
    public static final int THIRD_ID = 2131297913;
}
