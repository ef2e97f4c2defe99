/*
 * Holds the string constants for Adjust reporting: keys for a stored app secret, secret info parts
 * and token, event names, and two tracking URL templates whose brace placeholders are meant to be
 * swapped for real values. The k_ constants are the query parameter names used in both templates,
 * and the v_ constants are the placeholder tokens exactly as they appear in those templates.
 */
package com.zenbevio.melteno

object DGAdjustConstant {
    /** 隐私政策声明协议是 否为EEA地区用户 */
    const val kEEA_DMA = "EEA"

    /** adjust信息上报 —— SECRET_ID； */
    const val Adjust_App_SecretId = "Adjust_App_SecretId"

    /** adjust信息上报 —— SECRET_INFO1; */
    const val Adjust_App_SecretInfo1 = "Adjust_App_SecretInfo1"

    /** adjust信息上报 —— SECRET_INFO2; */
    const val Adjust_App_SecretInfo2 = "Adjust_App_SecretInfo2"

    /** adjust信息上报 —— SECRET_INFO3; */
    const val Adjust_App_SecretInfo3 = "Adjust_App_SecretInfo3"

    /** adjust信息上报 —— SECRET_INFO4; */
    const val Adjust_App_SecretInfo4 = "Adjust_App_SecretInfo4"

    /** adjust信息上报 —— Token; */
    const val Adjust_App_Token = "Adjust_App_Token"

    /** 上一次展示的banner的eCPM; */
    const val banner_price_key = "unityAdjust_banner_price"

    // Adjust事件名称
    /** 每日打开游戏; */
    const val k_event_daily_open = "daily_open"

    /** 内购; */
    const val k_event_revenue_iap = "revenue_iap"
    /** 广告 */
    const val k_event_revenue_ad = "revenue_ad"
    /** 广告 */
    const val k_event_revenue_ad_unity = "revenue_ad_unity"

    /**
     * Clicktrack上报链接：
     * https://app.adjust.com/{tracker}?campaign={campaign_macro}&adgroup={adgroup}&creative={creative}&idfa={idfa}&idfv={idfv}&gps_adid={gaid}&android_id={andid}&fire_adid={fireadid}
     * 实际替换为
     * https://app.adjust.com/xxxxxx?campaign=x&adgroup=x&creative=x&idfa=x&idfv=x&gps_adid=x&android_id=x&fire_adid=x
     */
    const val clickTrackUrl = "https://app.adjust.com/{tracker}?campaign={campaign_macro}&adgroup={adgroup}&creative={creative}&idfa={idfa}&idfv={idfv}&gps_adid={gaid}&android_id={andid}&fire_adid={fireadid}"

    /**
     * impressiontrack上报链接：
     * https://view.adjust.com/impression/{tracker}?campaign={campaign_macro}&adgroup={adgroup}&creative={creative}&idfa={idfa}&idfv={idfv}&gps_adid={gaid}&android_id={andid}&fire_adid={fireadid}
     * 实际替换为
     * https://view.adjust.com/impression/xxxxxx?campaign=x&adgroup=x&creative=x&idfa=x&idfv=x&gps_adid=x&android_id=x&fire_adid=x
     */
    const val impressionTrackUrl = "https://view.adjust.com/impression/{tracker}?campaign={campaign_macro}&adgroup={adgroup}&creative={creative}&idfa={idfa}&idfv={idfv}&gps_adid={gaid}&android_id={andid}&fire_adid={fireadid}"

    /**
     * Query parameter names as they appear in both templates; k_gaid is "gps_adid" although its
     * placeholder is {gaid}, and k_andid is "android_id" although its placeholder is {andid}.
     */
    const val k_campaign = "campaign"
    const val k_adgroup = "adgroup"
    const val k_creative = "creative"
    const val k_idfa= "idfa"
    const val k_idfv= "idfv"
    const val k_gaid = "gps_adid"
    const val k_andid = "android_id"
    const val k_fire_adid = "fire_adid"

    /**
     * Placeholder tokens copied character for character from the templates, so a literal string
     * replace finds them; v_campaign is {campaign_macro}, not {campaign}.
     */
    const val v_campaign = "{campaign_macro}"
    const val v_adgroup = "{adgroup}"
    const val v_creative = "{creative}"
    /**
     * Has no k_ counterpart because {tracker} sits in the URL path, not in a query parameter.
     */
    const val v_tracker = "{tracker}"
    const val v_idfa = "{idfa}"
    const val v_idfv = "{idfv}"
    const val v_gaid= "{gaid}"
    const val v_andid = "{andid}"
    /**
     * Written without an underscore, unlike the parameter name fire_adid, so building the token
     * from the key name would not match the template.
     */
    const val v_fire_adid = "{fireadid}"
}
