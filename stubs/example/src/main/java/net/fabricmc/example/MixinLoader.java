// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.fabricmc.example;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

/** Loads the game and the mod a second time, each class passed through the Mixin transformer, as the loader does. */
public final class MixinLoader extends ClassLoader {
    private static final List<String> TRANSFORMED = List.of("net.minecraft.", "net.fabricmc.fabric.", "net.fabricmc.api.", "com.mojang.", "com.beldalio.", "net.fabricmc.example.ExampleWorld");

    private MixinLoader(ClassLoader parent) { super("mixin", parent); }

    /** Starts Mixin with the given configs and returns the loader that applies them. */
    public static MixinLoader start(List<String> configs) throws ReflectiveOperationException {
        System.setProperty("mixin.service", ExampleMixinService.class.getName());
        MixinLoader loader = new MixinLoader(MixinLoader.class.getClassLoader());
        ExampleMixinService.loader = loader;
        MixinBootstrap.init();
        configs.forEach(Mixins::addConfiguration);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        return loader;
    }

    @Override protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (TRANSFORMED.stream().noneMatch(name::startsWith)) return super.loadClass(name, resolve);
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                byte[] bytes;
                try {
                    bytes = ExampleMixinService.bytes(name);
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
                if (bytes == null) throw new ClassNotFoundException(name);
                bytes = ExampleMixinService.transformer.transformClassBytes(name, name, bytes);
                c = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }
}
