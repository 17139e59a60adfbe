// Stand-in for CameraX's UseCaseGroup (androidx.camera.core): use cases bound together under one
// view port.
package androidx.camera.core;

import java.util.ArrayList;
import java.util.List;

public final class UseCaseGroup {
    /**
     * This view port is kept but never applied, unlike CameraX, which crops the group's outputs to
     * it.
     */
    private final ViewPort viewPort;
    private final List<UseCase> useCases;

    private UseCaseGroup(ViewPort viewPort, List<UseCase> useCases) {
        this.viewPort = viewPort;
        this.useCases = useCases;
    }

    public List<UseCase> getUseCases() {
        return useCases;
    }

    public static final class Builder {
        private ViewPort viewPort;
        private final List<UseCase> useCases = new ArrayList<>();

        public Builder setViewPort(ViewPort viewPort) {
            this.viewPort = viewPort;
            return this;
        }

        public Builder addUseCase(UseCase useCase) {
            useCases.add(useCase);
            return this;
        }

        public UseCaseGroup build() {
            return new UseCaseGroup(viewPort, new ArrayList<>(useCases));
        }
    }
}
