/*
 * Tests whether the first two or the last two chars of a sequence form a single code point, as a
 * surrogate pair does. Sequences shorter than two chars give false.
 */
package com.rallavio.keyboard.beginner2;

public class Characters
{
    public static boolean endsWithUnicode(CharSequence s)
    {
        if (s.length()>1)
        {
            CharSequence ss = s.subSequence(s.length()-2, s.length());
            return isCharsPairUnicode (ss);
        }
        else return false;
    }

    public static boolean startsWithUnicode(CharSequence s)
    {
        if (s.length()>1)
        {
            CharSequence ss = s.subSequence(0, 2);
            return isCharsPairUnicode (ss);
        }
        else return false;
    }

    public static boolean isCharsPairUnicode (CharSequence s)
    {
        long nCodePoint = s.codePoints().count();
        return nCodePoint==1;
    }
}
