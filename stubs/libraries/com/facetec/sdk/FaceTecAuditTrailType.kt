// Stand-in for FaceTec's audit-trail image size setting (com.facetec.sdk).
package com.facetec.sdk

enum class FaceTecAuditTrailType {
    HEIGHT_640,
}
