// Stand-in for the image library's fetch behaviour "decode the image and hand the bitmap to the callback"
// (com.weidian.wdimage.imagelib.fetch); the stand-in WdFetcherBuilder always fetches this way.
package com.weidian.wdimage.imagelib.fetch;

public class FetchImgForCallback {
}
