package kotlinx.coroutines.flow.internal

import kotlinx.coroutines.flow.FlowCollector

/** Block that collects this operator's upstream flow into the collector it is given. */
internal fun ChannelFlowOperator<*>.collectWithContextUndispatched(): suspend (FlowCollector<Any?>) -> Unit =
    { collector -> (this as e_2).g_2.a(collector) }
