/*
 * Stand-in for the Fragmentation library's ExtraTransaction (me.yokeyword.fragmentation): only named by BaseActivity.
 */
package me.yokeyword.fragmentation;

public class ExtraTransaction {
}
