/*
 * Holds the server paths that requests append to the API host, grouped by section in a Kotlin
 * object. Each constant is reachable from Java as a static getter, and the object itself as
 * ApiConfig.instance. Paths are written relative, with no leading slash.
 */
package com.lanlalix.qxw.constant

/**
 * 接口路径 (相对 RequestCall 的 API 主机)
 */
object ApiConfig {

    /**
     * Points at the object itself, so Java can write ApiConfig.instance rather than
     * ApiConfig.INSTANCE.
     */
    @JvmField
    val instance: ApiConfig = this

    @JvmStatic val pathSeparator = "/"
    @JvmStatic val jsonSuffix = ".json"

    // 首页
    @JvmStatic val indexPhpQueryPath = "index/phpQuery"
    @JvmStatic val indexCategoryPath = "index/category"
    @JvmStatic val indexGetThemePath = "index/getTheme"
    @JvmStatic val indexGetCityListPath = "index/getCityList"
    @JvmStatic val indexFeedbackPath = "index/feedback"
    /**
     * Declared as a function, unlike its neighbours, yet Java calls getIndexAboutUsPath() the same
     * way as the getters generated for the vals.
     */
    @JvmStatic fun getIndexAboutUsPath() = "index/aboutUs"
    @JvmStatic val adGetPannerPath = "ad/getPanner"

    // 内容
    @JvmStatic val contentCategoryPath = "content/category"
    @JvmStatic val contentDetailPath = "content/detail"
    @JvmStatic val contentDetailAppPath = "content/detailApp"
    @JvmStatic val contentStatPath = "content/stat"
    @JvmStatic val contentVotePath = "content/vote"
    /**
     * Ends with a slash, unlike the other paths, so the next path segment is appended directly.
     */
    @JvmStatic val contentOtherListPath = "content/otherList/"
    @JvmStatic val contentLiveListPath = "content/liveList"
    @JvmStatic val contentActivitySignUpPath = "content/activitySignUp"
    @JvmStatic val activitySignPath = "activity/sign"

    // 评论
    @JvmStatic val commentListsPath = "comment/lists"
    @JvmStatic val commentAddPath = "comment/add"
    @JvmStatic val commentMcommentIdPath = "comment/mcommentId"

    // 会员
    @JvmStatic fun getMemberLoginPath() = "member/login"
    @JvmStatic fun getMemberThirdPartyPath() = "member/thirdParty"
    @JvmStatic val memberRegisterPath = "member/register"
    @JvmStatic val memberSendMobileMessagePath = "member/sendMobileMessage"
    @JvmStatic val memberBindMobilePath = "member/bindMobile"
    @JvmStatic val memberResetPasswordPath = "member/resetPassword"
    @JvmStatic val memberAccountInfoPath = "member/accountInfo"
    @JvmStatic val memberAvatarPath = "member/avatar"
    @JvmStatic val memberUpdateDataPath = "member/updateData"
    @JvmStatic val memberUploadPath = "member/upload"
    @JvmStatic fun getMemberFollowPath() = "member/follow"
    @JvmStatic fun getOrderListsPath() = "order/lists"
    @JvmStatic val orderDeletePath = "order/delete"

    // 自媒体
    @JvmStatic val weMediaListsPath = "weMedia/lists"
    @JvmStatic fun getWeMediaDetailPath() = "weMedia/detail"
    @JvmStatic val weMediaCircleListsPath = "weMedia/circleLists"
}
