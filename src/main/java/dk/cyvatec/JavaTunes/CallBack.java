/*
 * Single-method callback through which one object passes any message to another.
 */
package dk.cyvatec.JavaTunes;

interface CallBack
{
    public void sendMessage(Object o);
}
