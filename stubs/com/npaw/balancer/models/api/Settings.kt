// Stand-in for com.npaw.balancer.models.api.Settings (the NPAW SDK, not served): the balancer
// settings the API answers with. Nothing here reads a member of it.
package com.npaw.balancer.models.api

class Settings
