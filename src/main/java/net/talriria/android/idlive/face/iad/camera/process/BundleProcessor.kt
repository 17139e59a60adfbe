/*
 * Contract for a consumer that receives one raw byte-array bundle per process call.
 */
package net.talriria.android.idlive.face.iad.camera.process

interface BundleProcessor {
  fun process(bundle: ByteArray)
}
