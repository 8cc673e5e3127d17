/*
 * Resolves named parameter values by reflection. At construction and on each refreshProviders
 * call, it takes the objects from ParamsProviders and finds every method with a Param annotation,
 * either on the method itself or on a same-signature method of its superclass or interface. It
 * groups these methods by annotation key and sorts each group by descending priority. getParam and
 * getParams then call the providers in that order and keep the first non-null result.
 */
package com.npaw.analytics.core.params.repository

import com.npaw.analytics.core.params.Param
import com.npaw.analytics.core.params.Provider
import com.npaw.analytics.core.util.StringUtil
import com.npaw.extensions.Log
import java.lang.reflect.Method

internal open class ParamsRepositoryImpl constructor(private val paramsProviders: ParamsProviders): ParamsRepository {

    private val providers = mutableListOf<Any>()
    /**
     * Maps a Param key to its providers; after sortProvidersParams the highest priority comes
     * first.
     */
    private val providerParamsMap = hashMapOf<String, MutableList<Provider>>()

    /**
     * Returns the method's own Param annotation if it has one. Otherwise it checks the public
     * method with the same name and parameter types in the direct superclass, then in each
     * directly implemented interface.
     */
    private fun findParamAnnotation(method: Method): Param? {
        method.getAnnotation(Param::class.java)?.let {
            return it
        }

        // check superclass methods
        val superCls = method.declaringClass.superclass
        if (superCls != null && superCls != Any::class.java) {
            try {
                // Try to find the method in the superclass
                val superMethod = superCls.getMethod(method.name, *method.parameterTypes)
                val superAnnotation = superMethod.getAnnotation(Param::class.java)
                if (superAnnotation != null) {
                    return superAnnotation
                }
            } catch (e: NoSuchMethodException) {
                // Method not found in superclass
            }
        }

        // check super interface methods
        for (inter in method.declaringClass.interfaces) {
            try {
                // Try to find the method in the interfaces
                val interMethod = inter.getMethod(method.name, *method.parameterTypes)
                val interAnnotation = interMethod.getAnnotation(Param::class.java)
                if (interAnnotation != null) {
                    return interAnnotation
                }
            } catch (e: NoSuchMethodException) {
                // Method not found in interface
            }
        }

        return null
    }

    /**
     * Collects the methods declared on the class and on every superclass up to Any, so annotated
     * methods inherited from base classes are registered too. A SecurityException stops the walk
     * but keeps what was gathered so far.
     */
    private fun getAllMethods(clazz: Class<*>): List<Method> {
        var currentClass: Class<*>? = clazz.superclass
        val allMethods = clazz.declaredMethods.toMutableList()

        while (currentClass != null && currentClass != Any::class.java) {
            try {
                val declaredMethods = currentClass.declaredMethods
                allMethods.addAll(declaredMethods)
                currentClass = currentClass.superclass
            } catch (e: SecurityException) {
                break
            }
        }
        return allMethods
    }

    private fun initProviders() {
        refreshProviders()
    }

    /**
     * Stores one Provider per annotated method, bound to obj so the method can later be invoked on
     * it.
     */
    private fun registerProvider(obj: Any){
        for (m in getAllMethods(obj::class.java)) {
            findParamAnnotation(m)?.let { param ->
                val list = providerParamsMap.getOrPut(param.key) { mutableListOf() }
                list.add(Provider(param, m, obj))

            }
        }
    }

    private fun sortProvidersParams() {
        for (e in providerParamsMap.entries) {
            if (e.value.size > 1) {
                // Example: providers with priorities 10 and 5 for one key end up ordered 10, 5.
                e.value.sortByDescending { it.annotation.priority }
            }
        }
    }

    /**
     * Returns null when no provider is registered for the key, or when every provider returns null
     * or throws. A provider that throws is logged and the next one is tried.
     */
    override fun getParam(param: String): Any? {
        var value: Any? = null
        val list = providerParamsMap[param] ?: return value
        for (provider in list) {
            if (value != null) {
                break
            }
            try {
                value = provider.method.invoke(provider.provider)
            } catch (e: Exception) {
                Log.analytics.warn("Error getting param:" + param + " " + e.message)
            }

        }

        return value
    }

    override fun getParams(
        params: List<String>,
        extraParams: Map<String, String>
    ): Map<String, String> {
        // Keys without providers are skipped, and each key stops at the first provider that
        // returns a non-null value.
        val heaterParams = hashMapOf<String, String>()
        for (key in params) {
            val list = providerParamsMap[key] ?: continue
            for (provider in list) {
                if (heaterParams.containsKey(key)) {
                    break
                }
                try {
                    provider.method.invoke(provider.provider)?.let {
                        heaterParams[provider.annotation.key] = StringUtil.toString(it)
                    }
                } catch (e: Exception) {
                    Log.analytics.warn("Error getting param:" + key + " " + e.message)
                }

            }
        }
        // Extra values are added last, so they replace any provider value with the same key.
        heaterParams.putAll(extraParams)
        return heaterParams
    }

    override fun refreshProviders() {
        // Clearing both collections first means providers no longer in ParamsProviders stop
        // answering after a refresh.
        providerParamsMap.clear()
        providers.clear()
        providers.addAll(paramsProviders.providers)
        for (p in providers) {
            registerProvider(p)
        }
        sortProvidersParams()
    }

    init {
        // Builds the map at construction, so lookups work straight away.
        initProviders()
    }
}
