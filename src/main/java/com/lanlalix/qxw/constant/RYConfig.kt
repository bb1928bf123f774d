/*
 * Gathers string constants in a Kotlin object: keys for DataStoreUtil, the SDK identifiers, the
 * model names that tell content items apart, and the type names that appear in links inside web
 * pages. Java reaches each through a static getter, and the object through RYConfig.instance.
 */
package com.lanlalix.qxw.constant

/**
 * 本地存储键、第三方账号与内容类型名
 */
object RYConfig {

    /**
     * Same pattern as ApiConfig.instance: a Java-visible field naming the object.
     */
    @JvmField
    val instance: RYConfig = this

    // DataStoreUtil 键
    @JvmStatic val tokenValueKey = "token_value"
    @JvmStatic val memberInfoKey = "member_info"
    @JvmStatic val versionKey = "version_info"
    @JvmStatic val adImageKey = "ad_image"
    @JvmStatic val adUrlKey = "ad_url"
    @JvmStatic val adTimeKey = "ad_time"
    @JvmStatic fun getTextSizeKey() = "text_size"
    @JvmStatic val codeFour = "4"

    // MobSDK
    @JvmStatic fun getAppIdentifier() = "YOUR_MOB_APP_KEY"
    @JvmStatic fun getAppSecret() = "YOUR_MOB_APP_SECRET"

    // 内容类型 (NewItemEntity.model)
    @JvmStatic val articleCategory = "article"
    @JvmStatic val pictureCategory = "picture"
    @JvmStatic val specialCategory = "special"
    @JvmStatic val linkCategory = "link"
    @JvmStatic val adCategory = "ad"
    @JvmStatic val liveCategory = "live"
    @JvmStatic val videoCategory = "video"
    @JvmStatic val activityCategory = "activity"
    @JvmStatic val surveyCategory = "survey"
    @JvmStatic val voteCategory = "vote"

    // 网页内跳转链接类型名
    @JvmStatic fun getArticleTypeName() = "articledetail"
    @JvmStatic fun getVideoTypeName() = "videodetail"
    @JvmStatic fun getVoteTypeName() = "votedetail"
    @JvmStatic fun getSurveyTypeName() = "surveydetail"
    @JvmStatic fun getActivityTypeName() = "activitydetail"
}
