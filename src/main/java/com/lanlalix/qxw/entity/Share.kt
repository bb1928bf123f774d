/*
 * Serializable data class of four mutable strings (url, title, info, thumb), so instances can be
 * written by Java serialization.
 */
package com.lanlalix.qxw.entity

import java.io.Serializable

data class Share(var url:String, var title:String, var info:String,var thumb:String):Serializable
