package rank

/** A live channel's id with its set-top-box rank, under the name the EPG resolver imports. */
typealias RankLiveId = com.belmenix.playnow.api.v2.common.dto.complexIds.RankLiveId
