// Stand-in for FaceTec's audit-trail image count setting (com.facetec.sdk).
package com.facetec.sdk

enum class FaceTecAuditTrailImagesToReturn {
    UP_TO_SIX,
}
