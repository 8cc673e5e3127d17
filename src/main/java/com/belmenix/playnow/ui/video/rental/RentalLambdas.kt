/*
 * Implements small single-argument functions picked by arity: type filters over parent objects,
 * list and DTO accessors, error classification, player event formatting, and serializer lookup and
 * descriptor building for kotlinx-serialization. Each branch casts its argument, so passing the
 * wrong type throws, and the branches that first cast to Any also throw on null. The branches
 * share no state, and the order of calls does not matter.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE") // kind 22 is kotlinx-serialization JsonObject.toString's entry printer (printQuoted is internal)
package com.belmenix.playnow.ui.video.rental

import kotlinx.serialization.builtins.nullable
import android.media.MediaCodecInfo
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import app.catalog.items.SectionWithRentalStates
import com.belmenix.common.http.okhttp3.retrofit.RetrofitException
import com.belmenix.playnow.api.v2.common.dto.Document
import com.belmenix.playnow.api.v2.common.dto.Name
import com.belmenix.playnow.api.v2.common.dto.PagedList
import com.belmenix.playnow.api.v2.common.dto.Section
import com.belmenix.playnow.api.v2.common.dto.complexIds.RankLiveId
import com.belmenix.playnow.ui.UiMarker
import com.belmenix.playnow.ui.tabs.TabsDependencyFactory
import com.belmenix.playnow.ui.tabs.TabsFragment
import com.belmenix.playnow.ui.view.EpgTimeView
import playerevent.PlayerEvent
import com.belmenix.common.kotlin.causeChain
import app.playnow.callbacks.AgreementTextFormatter
import kotlinx.serialization.KSerializer
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.internal.printQuoted
import kotlinx.serialization.serializerOrNull
import navigation.Navigator
import org.threeten.bp.LocalDateTime
import serialdescriptors.DescriptorLambda
import app.tv.ui.PlaybackTabs
import kotlin.reflect.KClass

class RentalLambdas(@JvmField val arity:Int):(Any?)->Any? {
  override fun invoke(p1:Any?):Any? {
    when(arity) {
      // Kinds 0, 2, 7, 8 and 9 return the argument when it is of the named type and null
      // otherwise; kinds 1 and 6 do the same but accept null.
      0 ->       {
        val it:Any? = p1 as Any
        return (it as? PlaybackTabs)
      }
      1 ->       {
        return p1 as? PlaybackTabs
      }
      2 ->       {
        val it:Any? = p1 as Any
        return (it as? TabsFragment)
      }
      3 ->       {
        // Kinds 3 and 4 return null for a null list, but first() throws NoSuchElementException on
        // an empty one.
        val recoveryArray:List<Section>? = p1 as List<Section>?
        return recoveryArray?.first()
      }
      4 ->       {
        val recoveryArray:List<Section>? = p1 as List<Section>?
        return recoveryArray?.first()
      }
      5 ->       {
        // true unless a 403 response is found in the cause chain
        val e:Throwable? = p1 as Throwable?
        var found = false
        // A null throwable yields true, and only RetrofitException causes with code 403 count: a
        // 500 wrapped in another exception returns true, a wrapped 403 returns false.
        if(e!=null) {
          for(cause in e.causeChain) {
            val retrofitException:RetrofitException? = cause as? RetrofitException
            if(retrofitException!=null) {
              val code:Int? = retrofitException.code
              if(code==null||code!=403) continue
              found = true
              break
            }
          }
        }
        return !found
      }
      6 ->       {
        return p1 as? TabsFragment
      }
      7 ->       {
        val it:Any? = p1 as Any
        return (it as? UiMarker)
      }
      8 ->       {
        val it:Any? = p1 as Any
        return (it as? PlaybackTabs)
      }
      9 ->       {
        val it:Any? = p1 as Any
        return (it as? Navigator)
      }
      10 ->       {
        // A null page yields null, not an empty list.
        val list:PagedList<*>? = p1 as PagedList<*>?
        return list?.items
      }
      11 ->       {
        val it:MediaCodecInfo = p1 as MediaCodecInfo
        return it.name
      }
      12 ->       {
        val it:MediaCodecInfo = p1 as MediaCodecInfo
        return it.name
      }
      13 ->       {
        val it:RankLiveId = p1 as RankLiveId
        return RankLiveId.selectLiveId(it)
      }
      14 ->       {
        val it:RankLiveId = p1 as RankLiveId
        return it.rank
      }
      15 ->       {
        val it:RankLiveId = p1 as RankLiveId
        return it.isMyChannel
      }
      16 ->       {
        val it:RankLiveId = p1 as RankLiveId
        return it.isRecommendedChannel
      }
      17 ->       {
        val event:PlayerEvent = p1 as PlayerEvent
        // Missing offsets and a missing value become 0, so code X with a 12-second session offset
        // and nothing else gives "X,12,0,0".
        return listOf<Any?>(event.eventDetails.code,event.sessionOffset?.getSeconds()?.toString()?:0,event.movieOffset?.getSeconds()?.toString()?:0,event.eventDetails.value?:0).joinToString(",")
      }
      18 ->       {
        p1 as ClassSerialDescriptorBuilder
        return Unit
      }
      19 ->       {
        return (p1 as Name).name
      }
      20 ->       {
        p1 as SectionWithRentalStates
        return Unit
      }
      21 ->       {
        val buildSerialDescriptor:ClassSerialDescriptorBuilder = p1 as ClassSerialDescriptorBuilder
        // kotlinx-serialization gives elements indices in the order they are added, so reordering
        // these lines changes each element's index.
        buildSerialDescriptor.element("JsonPrimitive",DescriptorLambda(TabsDependencyFactory(7)))
        buildSerialDescriptor.element("JsonNull",DescriptorLambda(TabsDependencyFactory(8)))
        buildSerialDescriptor.element("JsonLiteral",DescriptorLambda(TabsDependencyFactory(9)))
        buildSerialDescriptor.element("JsonObject",DescriptorLambda(TabsDependencyFactory(10)))
        buildSerialDescriptor.element("JsonArray",DescriptorLambda(TabsDependencyFactory(11)))
        return Unit
      }
      22 ->       {
        val it:Map.Entry<String,JsonElement> = p1 as Map.Entry<String,JsonElement>
        val key:String = it.key
        val value:JsonElement = it.value
        val builder = StringBuilder()
        // printQuoted wraps the key in quotes and escapes it, then the value's own string form
        // follows, so key a with number 1 gives "a":1.
        builder.printQuoted(key)
        return builder.append(':').append(value).toString()
      }
      23 ->       {
        val content:Document? = p1 as Document?
        return content?.content?:""
      }
      24 ->       {
        val it:LocalDateTime = p1 as LocalDateTime
        // plusDays keeps the time of day and rolls over month and year ends, so 23:30 becomes
        // 23:30 on the next day.
        val shifted:LocalDateTime = it.plusDays(1L)
        EpgTimeView::class
        return shifted
      }
      25 ->       {
        val it:Triple<Any?,Any?,Any?>? = p1 as Triple<Any?,Any?,Any?>?
        if(it!=null) AgreementTextFormatter.check(it.first)
        return Unit
      }
      26 ->       {
        val it:KClass<Any> = p1 as KClass<Any>
        // Falls back to a PolymorphicSerializer only for interfaces; a class with no serializer
        // gives null.
        return it.serializerOrNull()?:if(it.java.isInterface) PolymorphicSerializer(it) else null
      }
      27 ->       {
        val actualArgNullabilities:KClass<Any> = p1 as KClass<Any>
        var orNull:KSerializer<Any>? = actualArgNullabilities.serializerOrNull()
        if(orNull==null) {
          orNull = if(actualArgNullabilities.java.isInterface) PolymorphicSerializer(actualArgNullabilities) else null
        }
        // Same lookup as kind 26, but the serializer found is wrapped to accept null values; with
        // none found, the result is null.
        return orNull?.let{ it.nullable }
      }
      28 ->       {
        val it:Any? = p1 as Any
        // Prefers the parent fragment, then the hosting activity; an argument that is not a
        // Fragment gives null.
        return (it as? Fragment)?.getParentFragment()?:(it as? Fragment)?.getActivity()
      }
      else ->       {
        // Returns whether a LifecycleOwner is present; a non-null argument of another type throws.
        return (p1 as LifecycleOwner?)!==null
      }
    }
  }
}
