/*
 * Callback for user and follow clicks; both have empty default bodies, so implementers override
 * only what they need.
 */
package com.lanlalix.qxw.helper

interface BookFriendClicker {
    fun onUserClick(userId:String){}
    fun onFollowClick(userId:String,isFollow:Boolean,position:Int,fromHeader:Boolean){}
}
