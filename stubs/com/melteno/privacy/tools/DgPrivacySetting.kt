// Stand-in for the maker's consent service's tools: whether it runs in debug mode.
package com.melteno.privacy.tools

object DgPrivacySetting {
    var debug = false
}
