package com.melteno.engage.growth.legacy

import com.zenbevio.melteno.UnitySta

/**
 * GrowthLegacy's UnitySta listener; it keeps the default bodies.
 */
class GrowthLegacyInitListener : UnitySta.Listener
