/*
 * Stand-in for the Fragmentation library's FragmentAnimator: only named by BaseActivity.
 */
package me.yokeyword.fragmentation.anim;

public class FragmentAnimator {
}
