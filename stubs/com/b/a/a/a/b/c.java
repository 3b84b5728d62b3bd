// Stand-in for Universal Image Loader's obfuscated Md5FileNameGenerator (com.b.a.a.a.b.c): the real
// com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator of UIL 1.9.5.
package com.b.a.a.a.b;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

public class c extends Md5FileNameGenerator {
}
