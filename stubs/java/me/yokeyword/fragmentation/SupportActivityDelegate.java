/*
 * Stand-in for the Fragmentation library's SupportActivityDelegate (me.yokeyword.fragmentation): only named by BaseActivity.
 */
package me.yokeyword.fragmentation;

public class SupportActivityDelegate {
}
