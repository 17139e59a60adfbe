// Stand-in for FaceTec's UI customization (com.facetec.sdk): the stand-in session shows no engine
// UI, so it holds nothing.
package com.facetec.sdk

class FaceTecCustomization
