#!/usr/bin/env python3
"""Links the SDK's Android resources with Debian's aapt and compiles the R classes.

Usage: resources.py <aar-dir> <build-dir> <javac>
  <aar-dir>   the AARs unpacked by build/android-libs (each with res/ and R.txt)
  <build-dir> the SDK module's build folder; R classes go into <build-dir>/classes

aapt (Android 10) links against framework-res.apk of API 29, which lacks what newer AndroidX and
Material releases use. Their res/ is copied into <build-dir>/aapt/lib-res and made readable to it:
  - <id name=> becomes <item type="id" name=>, a fraction <dimen> an <item format="fraction">,
    each @macro/ reference its macro's value, and format= is dropped from android: attributes
    re-declared in a declare-styleable (aapt 2 syntax that aapt 1 reads another way);
  - ids made with @+id in a layout are declared once in values (aapt 1 wants them before use);
  - left out: folders for platform versions above 29 (Material's dynamic and API 34 system
    colours, which name framework colours API 29 lacks), and styleable entries naming framework
    attributes that API 29 lacks. androidx.core reads the one such entry at run time
    (ColorStateListItem_android_lStar), so R gets it back with the attribute's platform id.
One R with the same ids is generated for the SDK's package, each R package that the code imports,
and each library that has an R.txt. The resource apk and a test_config.properties for Robolectric
are written to <build-dir>/aapt.
"""
import os
import re
import shutil
import subprocess
import sys

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
FONTS = '/usr/share/fonts/truetype/dejavu/'
PACKAGE = 'com.gallaza.gallazaSdk'
# R packages that the code imports besides PACKAGE
CODE_R_PACKAGES = ['resources', 'app.ids', 'res', 'ids', 'sdk', 'app', 'gallaza.sdkcore',
                   'net.talriria.android.idlive.face.iad']
# font resources and asset fonts the code loads, copied from Debian's DejaVu fonts
FONT_FILES = {'res/font/hk_grotesk_normal.ttf': 'DejaVuSans.ttf',
              'res/font/hk_grotesk_semi_bold.ttf': 'DejaVuSans-Bold.ttf',
              'res/font/hk_grotesk_bold.ttf': 'DejaVuSans-Bold.ttf',
              'assets/fonts/hkgrotesk_regular.ttf': 'DejaVuSans.ttf',
              'assets/fonts/hkgrotesk_bold.ttf': 'DejaVuSans-Bold.ttf'}
# platform ids (android.R.attr) of the attributes put back into styleables, from API 31
NEWER_ATTRS = {'lStar': 0x01010647}
MAX_API = 29

top = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
aar, bd, javac = sys.argv[1], os.path.abspath(sys.argv[2]), sys.argv[3]
out = os.path.join(bd, 'aapt')
manifest = os.path.join(top, 'src/main/AndroidManifest.xml')
res = os.path.join(top, 'src/main/res')
assets = os.path.join(top, 'src/main/assets')
stamp = os.path.join(out, 'done')


def newest(*paths):
    t = 0
    for p in paths:
        for dp, _, fn in os.walk(p):
            t = max(t, os.path.getmtime(dp))
            for f in fn:
                t = max(t, os.path.getmtime(os.path.join(dp, f)))
        if os.path.isfile(p):
            t = max(t, os.path.getmtime(p))
    return t


if os.path.exists(stamp) and os.path.exists(os.path.join(bd, 'classes', PACKAGE.replace('.', '/'), 'R.class')) \
        and os.path.getmtime(stamp) >= newest(manifest, res, assets, aar, os.path.abspath(__file__)):
    print('resources: up to date')
    sys.exit(0)
shutil.rmtree(out, ignore_errors=True)

dump = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, text=True, check=True).stdout
attrs = set(re.findall(r'spec resource 0x01\w+ android:attr/(\w+): flags=0x40000000', dump))

libs = sorted(d for d in os.listdir(aar) if os.path.isdir(os.path.join(aar, d, 'res')) and os.listdir(os.path.join(aar, d, 'res')))
macros = {}
for d in libs:
    for dp, _, fn in os.walk(os.path.join(aar, d, 'res')):
        if os.path.basename(dp).startswith('values'):
            for f in fn:
                text = open(os.path.join(dp, f), encoding='utf-8').read()
                macros.update((m.group(1), m.group(2).strip()) for m in re.finditer(r'<macro name="([^"]+)">(.*?)</macro>', text, re.S))


dropped_styleable = []  # (styleable, attribute)
layout_ids = set()
for d in libs:
    src = os.path.join(aar, d, 'res')
    for dp, _, fn in os.walk(src):
        version = re.search(r'-v(\d+)$', dp)
        if version and int(version.group(1)) > MAX_API:
            continue
        for f in fn:
            s = os.path.join(dp, f)
            t = os.path.join(out, 'lib-res', d, os.path.relpath(s, src))
            os.makedirs(os.path.dirname(t), exist_ok=True)
            if not f.endswith('.xml'):
                shutil.copyfile(s, t)
                continue
            x = open(s, encoding='utf-8').read()
            x = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], x)
            x = re.sub(r'<macro name="[^"]+">.*?</macro>', '', x, flags=re.S)
            x = x.replace('<id name=', '<item type="id" name=')
            x = re.sub(r'<dimen name="([^"]+)">([\d.]+%p?)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', x)
            x = re.sub(r'<attr format="[^"]*" name="(android:\w+)"', r'<attr name="\1"', x)
            for m in re.finditer(r'<declare-styleable name="(\w+)">(.*?)</declare-styleable>', x, re.S):
                dropped_styleable += [(m.group(1), a) for a in re.findall(r'<attr name="android:(\w+)"', m.group(2)) if a not in attrs]
            x = re.sub(r'<attr name="android:(\w+)"\s*/>', lambda m: '' if m.group(1) not in attrs else m.group(0), x)
            layout_ids.update(re.findall(r'"@\+id/(\w+)"', x))
            open(t, 'w', encoding='utf-8').write(x)
ids = os.path.join(out, 'lib-res', 'ids', 'values')
os.makedirs(ids)
open(os.path.join(ids, 'ids.xml'), 'w').write(
    '<resources>\n' + ''.join('<item type="id" name="%s"/>\n' % i for i in sorted(layout_ids)) + '</resources>\n')

shutil.copytree(assets, os.path.join(out, 'assets'))
for target, font in FONT_FILES.items():
    p = os.path.join(out, target)
    os.makedirs(os.path.dirname(p), exist_ok=True)
    shutil.copyfile(os.path.join(FONTS, font), p)

lib_packages = set()
for d in os.listdir(aar):
    rtxt = os.path.join(aar, d, 'R.txt')
    if os.path.exists(rtxt) and os.path.getsize(rtxt) > 0:
        lib_packages.add(re.search(r'package="([^"]+)"', open(os.path.join(aar, d, 'AndroidManifest.xml')).read()).group(1))
extra = sorted(set(CODE_R_PACKAGES) | lib_packages)

rsrc = os.path.join(out, 'r-src')
os.makedirs(rsrc)
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest, '-I', FRAMEWORK,
       '-S', res, '-S', os.path.join(out, 'res')]
cmd += sum((['-S', os.path.join(out, 'lib-res', d)] for d in libs + ['ids'] if os.path.isdir(os.path.join(out, 'lib-res', d))), [])
cmd += ['-A', os.path.join(out, 'assets'), '-J', rsrc, '-F', os.path.join(out, 'resources.ap_'),
        '--extra-packages', ':'.join(extra)]
subprocess.run(cmd, check=True)

# put the styleable entries back that name newer platform attributes the library code reads
rfiles = [os.path.join(dp, f) for dp, _, fn in os.walk(rsrc) for f in fn if f == 'R.java']
for rf in rfiles:
    r = open(rf, encoding='utf-8').read()
    for styleable, a in sorted(set(dropped_styleable)):
        m = re.search(r'(public static final int\[\] %s = \{)([^}]*)(\};)' % styleable, r)
        old = [int(v, 16) for v in re.findall(r'0x[0-9a-fA-F]+', m.group(2))]
        new = sorted(old + [NEWER_ATTRS[a]])
        r = r[:m.start(2)] + '\n            ' + ', '.join('0x%08x' % v for v in new) + '\n        ' + r[m.end(2):]

        def shift(f):
            i = int(f.group(2))
            return f.group(1) + str(new.index(old[i]))
        r = re.sub(r'(public static final int %s_\w+ = )(\d+)' % styleable, shift, r)
        r = r.replace('        public static final int[] %s = {' % styleable,
                      '        public static final int %s_android_%s = %d;\n        public static final int[] %s = {'
                      % (styleable, a, new.index(NEWER_ATTRS[a]), styleable), 1)
    open(rf, 'w', encoding='utf-8').write(r)

classes = os.path.join(bd, 'classes')
os.makedirs(classes, exist_ok=True)
subprocess.run([javac, '-nowarn', '-encoding', 'UTF-8', '--release', '17', '-d', classes] + rfiles, check=True)

props = os.path.join(out, 'test-config', 'com', 'android', 'tools', 'test_config.properties')
os.makedirs(os.path.dirname(props))
open(props, 'w').write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n'
                       % (manifest, os.path.join(out, 'resources.ap_'), PACKAGE))
open(stamp, 'w').close()
print('resources: linked %d library res folders, R for %d packages' % (len(libs), len(extra) + 1))
