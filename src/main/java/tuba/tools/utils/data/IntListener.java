/*
 * One-int callback: the table reports selected indexes through it, and saving reports percent
 * written.
 */
package tuba.tools.utils.data;

public interface IntListener
{
    void onIndex(int index);
}
