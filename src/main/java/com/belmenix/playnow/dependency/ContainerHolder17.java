package com.belmenix.playnow.dependency;

/**
 * Built once, on first use of this class, and value never changes after that.
 */
public abstract class ContainerHolder17 {

    public static final Ca.a_2 value;

    static {
        FrameInvokeLambda declaration = new FrameInvokeLambda(17);
        Ca.a_2 module = new Ca.a_2(false);
        // Declaration 17 runs before value is assigned, so readers only see the module after
        // invoke returns.
        declaration.invoke(module);
        value = module;
    }
}
