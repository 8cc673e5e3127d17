/*
 * Builds a Koin module once, during class initialization, by handing a fresh Module to
 * FrameInvokeLambda case 17, then exposes it as value.
 */
package com.belmenix.playnow.dependency;

public abstract class ContainerHolder17 {

    public static final org.koin.core.module.Module value;

    static {
        FrameInvokeLambda declaration = new FrameInvokeLambda(17);
        org.koin.core.module.Module module = new org.koin.core.module.Module(false);
        declaration.invoke(module);
        value = module;
    }
}
