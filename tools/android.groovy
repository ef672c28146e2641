// Android build steps that Maven has no plugin for, run in generate-sources:
// 1. unpack each AAR (classes.jar, res/) into target/aars and put its classes on the class paths;
// 2. link src/main/res with the AARs' res by Debian's aapt into resources.ap_ and R.java;
// 3. write an R for every other package that the code or the AARs read R from;
// 4. tell Robolectric where the manifest and the resources are.
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import java.util.zip.ZipFile

def base = project.basedir
def target = new File(project.build.directory)
def aarRoot = new File(target, 'aars')
def handler = new DefaultArtifactHandler('aar')
handler.addedToClasspath = true
handler.extension = 'aar'
handler.language = 'java'

def unzip = { File zip, File dir ->
    new ZipFile(zip).withCloseable { z ->
        z.entries().each { e ->
            def f = new File(dir, e.name)
            if (e.directory) { f.mkdirs(); return }
            f.parentFile.mkdirs()
            f.withOutputStream { it << z.getInputStream(e) }
        }
    }
}

// aapt v1 reads an older resource syntax than the AARs' res/ is written in
def fixRes = { File res ->
    res.eachFileRecurse { f ->
        if (!f.name.endsWith('.xml')) return
        def text = f.getText('UTF-8')
        def fixed = text
        if (f.parentFile.name.startsWith('values')) {
            fixed = fixed.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
            fixed = fixed.replaceAll(/<attr format="[^"]*" (name="android:[^"]+")/, '<attr $1')
            fixed = fixed.replaceAll(/(<attr name="android:[^"]+")\s+format="[^"]*"/, '$1')
        } else {
            fixed = fixed.replace('"@id/', '"@+id/')
        }
        if (fixed != text) f.setText(fixed, 'UTF-8')
    }
}

def aarPackages = [] as LinkedHashSet
def aarRes = []
project.artifacts.each { a ->
    if (a.type != 'aar' || a.file == null) return
    def dir = new File(aarRoot, "${a.groupId}-${a.artifactId}-${a.version}")
    def done = new File(dir, '.unpacked')
    if (!done.exists()) {
        dir.deleteDir()
        unzip(a.file, dir)
        def res = new File(dir, 'res')
        if (res.directory) fixRes(res)
        if (!new File(dir, 'classes.jar').exists()) {
            // an AAR without classes still needs a class path entry
            new java.util.jar.JarOutputStream(new FileOutputStream(new File(dir, 'classes.jar'))).close()
        }
        done.text = a.file.path
    }
    def manifest = new File(dir, 'AndroidManifest.xml')
    if (manifest.exists()) {
        def m = (manifest.text =~ /package="([^"]+)"/)
        if (m.find()) aarPackages << m.group(1)
    }
    def res = new File(dir, 'res')
    if (res.directory && res.list().length > 0) aarRes << res
    a.file = new File(dir, 'classes.jar')
    a.artifactHandler = handler
}

// aapt: app res first, so that it overrides the libraries'
def appPackage = 'com.sina.wbsupergroup'
def manifest = new File(base, 'src/main/AndroidManifest.xml')
def appRes = new File(base, 'src/main/res')
appRes.mkdirs()
def rDir = new File(target, 'generated-sources/r')
def apk = new File(target, 'resources.ap_')
def newest = { File d -> long t = d.lastModified(); d.eachFileRecurse { t = Math.max(t, it.lastModified()) }; t }
long stamp = Math.max(manifest.lastModified(), newest(appRes))
aarRes.each { stamp = Math.max(stamp, it.lastModified()) }
def assets = new File(base, 'src/main/assets')
if (assets.directory) stamp = Math.max(stamp, newest(assets))
def rJava = new File(rDir, appPackage.replace('.', '/') + '/R.java')
def extra = (project.properties['r.packages'] ?: '').split(',').collect { it.trim() }.findAll { it } + aarPackages
extra.remove(appPackage)
def stampFile = new File(target, 'aapt.stamp')
def stampText = "${stamp}|${extra.join(',')}"
if (!rJava.exists() || !apk.exists() || !stampFile.exists() || stampFile.text != stampText) {
    rDir.deleteDir()
    rDir.mkdirs()
    def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
               '-M', manifest.path, '-I', project.properties['android.framework.res'],
               '-J', rDir.path, '-F', apk.path, '-S', appRes.path]
    aarRes.each { cmd += ['-S', it.path] }
    if (assets.directory) cmd += ['-A', assets.path]
    def proc = new ProcessBuilder(cmd).redirectErrorStream(true).start()
    def out = proc.inputStream.text
    if (proc.waitFor() != 0) {
        log.error(out)
        throw new RuntimeException('aapt failed')
    }
    // nested classes lose final so that the other packages' R can extend them
    def text = rJava.getText('UTF-8').replaceAll(/public static final class (\w+) \{/, 'public static class $1 {')
    rJava.setText(text, 'UTF-8')
    def types = (text =~ /public static class (\w+) \{/).collect { it[1] }
    extra.each { pkg ->
        def f = new File(rDir, pkg.replace('.', '/') + '/R.java')
        f.parentFile.mkdirs()
        def sb = new StringBuilder("package ${pkg};\n\npublic final class R {\n")
        types.each { sb << "    public static final class ${it} extends ${appPackage}.R.${it} {}\n" }
        sb << '}\n'
        f.setText(sb.toString(), 'UTF-8')
    }
    stampFile.text = stampText
}

project.addCompileSourceRoot(rDir.path)
project.addCompileSourceRoot(new File(base, 'stubs').path)

// Robolectric reads these three keys from the test class path
def config = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = "android_custom_package=${appPackage}\n" +
        "android_merged_manifest=${manifest.absolutePath}\n" +
        "android_resource_apk=${apk.absolutePath}\n"
