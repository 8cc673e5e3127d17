/*
 * Two-argument combiner for player state, with kind choosing one of six rules. Kinds 0 to 2 chain
 * lookups from play item to product, from product to episode, and from episode to serial. Each
 * reads from a supplied map and asks the helper's matching data source to load an id that is
 * missing. Kinds 3 and 4 compute the same duration between two instants, and any other kind
 * decides whether playback counts as at the live edge. A missing input gives null instead of an
 * error.
 */
package app.player;

import app.functions.DefinitionFunction;

import com.belmenix.playnow.api.v2.common.dto.EntityType;
import com.belmenix.playnow.api.v2.common.dto.GenericProduct;
import com.belmenix.playnow.api.v2.common.dto.Video;
import com.belmenix.playnow.api.v2.common.dto.Vod;
import com.belmenix.playnow.api.v2.common.dto.VodEpisode;
import com.belmenix.playnow.api.v2.common.dto.VodSerial;
import com.belmenix.playnow.player.PlayerStateHelper;
import com.belmenix.playnow.player.entity.PlayItem;

import java.util.List;
import java.util.Map;

import org.threeten.bp.Duration;
import org.threeten.bp.Instant;

public final class PlayerStateCombiner implements DefinitionFunction {
    public final int kind;
    public final PlayerStateHelper player;

    /**
     * Kind is the second parameter, and player is used by every branch except 3 and 4, where it is
     * only null-checked.
     */
    public PlayerStateCombiner(PlayerStateHelper playerStateHelper, int kind) {
        this.kind = kind;
        this.player = playerStateHelper;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int kind = this.kind;
        PlayerStateHelper playerStateHelper = this.player;
        switch (kind) {
            case 0: {
                PlayItem playItem = (PlayItem) obj;
                Map<Long, GenericProduct> productsMap = (Map<Long, GenericProduct>) obj2;
                GenericProduct result = null;
                if (playItem != null) {
                    // getClass() is called only for its effect of throwing NullPointerException
                    // when the helper is null.
                    playerStateHelper.getClass();
                    // Recordings return null without a lookup or a load.
                    if (playItem.getVideoType() != Video.Type.RECORDING) {
                        long productId = playItem.getProductId();
                        if (productsMap != null) {
                            result = (GenericProduct) productsMap.get(productId);
                        }
                        // Request the product when it is not loaded yet
                        if (result == null) {
                            List ids = java.util.Collections.singletonList(productId);
                            playerStateHelper.getProductsDataSource().load(ids);
                        }
                    }
                }
                return (GenericProduct) result;
            }
            case 1: {
                GenericProduct item = (GenericProduct) obj;
                Map<Long, VodEpisode> episodesMap = (Map<Long, VodEpisode>) obj2;
                VodEpisode episode = null;
                Number identifier = null;
                if (item != null) {
                    // Products of any type other than VOD_EPISODE are treated as absent, so they
                    // give null and trigger no load.
                    if (item.getType() != EntityType.VOD_EPISODE)
                        item = null;
                    if (item != null) {
                        identifier = item.getId();
                    }
                }
                if (identifier != null) {
                    long episodeId = identifier.longValue();
                    if (episodesMap != null) {
                        episode = (VodEpisode) episodesMap.get(episodeId);
                    }
                }
                // The load is asked for only when an id is known and the map, or a null map, gave
                // nothing.
                if (identifier != null && episode == null) {
                    playerStateHelper.getEpisodesDataSource().load(identifier);
                }
                return (VodEpisode) episode;
            }
            case 2: {
                VodEpisode episode = (VodEpisode) obj;
                Map<Long, VodSerial> serialsMap = (Map<Long, VodSerial>) obj2;
                Long serialId = null;
                if (episode != null) {
                    // The serial id is taken only when the episode, its serial and that serial's
                    // id are all non-null. Otherwise serialId stays null.
                    Vod vodProduct = episode.getSerial();
                    if (vodProduct != null) {
                        Number id = vodProduct.getId();
                        if (id != null) {
                            serialId = id.longValue();
                        }
                    }
                }
                VodSerial result = (serialsMap != null) ? serialsMap.get(serialId) : null;
                // A null serialId never triggers a load, but the map is still queried with it.
                if (serialId != null && result == null) {
                    playerStateHelper.getSerialsDataSource().load(serialId);
                }
                return result;
            }
            case 3: {
                Instant startInstant = (Instant) obj;
                Instant endInstant = (Instant) obj2;
                Duration duration;
                if (startInstant != null) {
                    playerStateHelper.getClass();
                    // The result is obj minus obj2. obj at 10:05 and obj2 at 10:00 give plus 5
                    // minutes, and the swapped order gives minus 5 minutes. A null on either side
                    // gives null.
                    duration = endInstant != null ? Duration.between(endInstant, startInstant) : null;
                } else {
                    duration = null;
                }
                return duration;
            }
            case 4: {
                Instant startInstant = (Instant) obj;
                Instant endInstant = (Instant) obj2;
                Duration duration;
                if (startInstant != null) {
                    playerStateHelper.getClass();
                    // Same calculation as kind 3: obj minus obj2, or null when either is missing.
                    duration = endInstant != null ? Duration.between(endInstant, startInstant) : null;
                } else {
                    duration = null;
                }
                return duration;
            }
            default: {
                Duration position = (Duration) obj;
                Duration duration = (Duration) obj2;
                // The position counts as live once it reaches or passes the duration. A position
                // of 30 s with a duration of 30 s gives true, and 29 s gives false. A null on
                // either side gives false.
                boolean isLive = (position != null) && (duration != null) && (position.compareTo(duration) >= 0);
                // A pending seek-to-live request also makes the result true, whatever the
                // position.
                return isLive || playerStateHelper.getSeekToLiveRequested();
            }
        }
    }
}
