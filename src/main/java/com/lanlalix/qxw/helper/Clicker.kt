/*
 * Interface extending View.OnClickListener that redeclares onClick with a nullable View parameter.
 */
package com.lanlalix.qxw.helper

import android.view.View

interface Clicker : View.OnClickListener{
    override fun onClick(v: View?)
}
