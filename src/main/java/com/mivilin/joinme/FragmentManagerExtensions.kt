package com.mivilin.joinme

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * The fragment added under tag, or null when there is none or it is not a T.
 */
inline fun <reified T : Fragment> FragmentManager.findByTag(tag: String): T? =
    findFragmentByTag(tag) as? T

/**
 * Returns the fragment already added under tag; otherwise adds fragment (without a view) under
 * tag at once, so the next tag lookup finds it, and returns it.
 */
fun FragmentManager.addIfAbsent(fragment: Fragment, tag: String): Fragment =
    findFragmentByTag(tag) ?: fragment.also { beginTransaction().add(it, tag).commitNow() }
